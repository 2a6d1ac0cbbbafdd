// Stand-in for kotlin-graphics glm's glm_.vec3.Vec3 (no registry here serves glm): only what this
// project calls.
package glm_.vec3

class Vec3(var x: Float, var y: Float, var z: Float)
