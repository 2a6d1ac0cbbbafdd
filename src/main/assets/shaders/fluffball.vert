// One ball's quad: Position runs -1..1 and is scaled past the ball's radius to leave room for
// the warped edge. Shader.load prepends the #version and precision lines.
uniform mat4 mvp;
uniform vec2 pos;
uniform float scale;

in vec3 Position;

// Position in units of the ball's radius (the edge is at length 1)
out vec2 vLocal;

const float MARGIN = 1.2;

void main() {
    vLocal = Position.xy * MARGIN;
    gl_Position = mvp * vec4(pos + vLocal * scale, 0.0, 1.0);
}
