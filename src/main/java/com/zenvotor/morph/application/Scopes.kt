package com.zenvotor.morph.application

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.asCoroutineDispatcher
import java.util.concurrent.Executors

/**
 * Database work runs here: one background thread, so queued work keeps its order.
 */
val dbScope: CoroutineScope = CoroutineScope(Executors.newSingleThreadExecutor().asCoroutineDispatcher())

/**
 * UI work runs here, on the main thread.
 */
val mainScope: CoroutineScope = MainScope()
