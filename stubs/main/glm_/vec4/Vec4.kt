// Stand-in for kotlin-graphics glm's glm_.vec4.Vec4 (no registry here serves glm): only what this
// project calls.
package glm_.vec4

class Vec4(var x: Float, var y: Float, var z: Float, var w: Float)
