precision mediump float;
varying highp vec2 textureCoordinate;
uniform sampler2D inputImageTexture;
uniform vec2 singleStepOffset;
uniform mediump float params;

void main()
{
    vec4 centre = texture2D(inputImageTexture, textureCoordinate);
    vec3 sum = centre.rgb;
    sum += texture2D(inputImageTexture, textureCoordinate + vec2(singleStepOffset.x, 0.0)).rgb;
    sum += texture2D(inputImageTexture, textureCoordinate - vec2(singleStepOffset.x, 0.0)).rgb;
    sum += texture2D(inputImageTexture, textureCoordinate + vec2(0.0, singleStepOffset.y)).rgb;
    sum += texture2D(inputImageTexture, textureCoordinate - vec2(0.0, singleStepOffset.y)).rgb;
    vec3 smoothed = sum / 5.0;
    float amount = clamp(1.0 - params, 0.0, 1.0);
    gl_FragColor = vec4(mix(centre.rgb, smoothed, amount), centre.a);
}
