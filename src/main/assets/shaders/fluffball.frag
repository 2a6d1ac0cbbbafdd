// A soft disc with an inner circle cut out, in units of the ball's radius. Shader.load prepends
// the #version and precision lines.
uniform vec4 uColor;
uniform vec2 innerOffset;
uniform float innerRadius;
uniform float warpAmt;
uniform float falloff;
uniform float time;

in vec2 vLocal;

out vec4 fragColor;

void main() {
    float r = length(vLocal);

    // the edge wobbles a little around radius 1
    float angle = atan(vLocal.y, vLocal.x);
    float edge = 1.0 + warpAmt * 0.04 * sin(angle * 3.0 + time) * sin(angle * 5.0 - time * 0.7);

    // full inside, fading out over the last falloff share of the radius
    float disc = 1.0 - smoothstep(edge * (1.0 - falloff), edge, r);

    // the inner circle is cut out with a soft rim
    float inner = smoothstep(innerRadius - 0.05, innerRadius + 0.05, length(vLocal - innerOffset));

    fragColor = vec4(uColor.rgb, uColor.a * disc * inner);
}
