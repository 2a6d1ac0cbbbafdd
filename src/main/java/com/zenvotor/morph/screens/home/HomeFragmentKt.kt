package com.zenvotor.morph.screens.home

/**
 * Each home page holds at most this many apps.
 */
private const val APPS_PER_PAGE = 12

/**
 * 4 * 5 = 20 apps per page.
 */
private const val APPS_PER_PAGE_ALL = 4 * 5
