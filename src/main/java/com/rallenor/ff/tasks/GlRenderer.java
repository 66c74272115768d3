/*
 * Feeds a hardware decoder's output into a GLSurfaceView through a SurfaceTexture.
 * onSurfaceCreated builds the texture, the shader program and a new Surface. It first withdraws
 * the old surface from the sink, then publishes the new one on the helper and announces it.
 * onFrameAvailable sets a flag and asks the view to render. onDrawFrame, on the GL thread, latches
 * the image only when flagged and draws it through the transform the SurfaceTexture reports.
 */
package com.rallenor.ff.tasks;

import android.graphics.SurfaceTexture;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.opengl.Matrix;
import android.view.Surface;

import com.rallenor.medialibrary.MediaHelper;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Renderer of MEDIACODEC_GL_SURFACE. The decoder (FrameSink) renders into a SurfaceTexture bound
 * to an external OES texture; each GL frame latches the newest decoded image and draws it over
 * the whole view.
 */
public final class GlRenderer implements GLSurfaceView.Renderer, SurfaceTexture.OnFrameAvailableListener {

    /**
     * Positions pass through unchanged; texture coordinates go through the SurfaceTexture's
     * transform, which carries any flip or crop of the produced image.
     */
    private static final String VERTEX_SHADER =
            "attribute vec4 aPosition;\n"
                    + "attribute vec4 aTexCoord;\n"
                    + "uniform mat4 uTexMatrix;\n"
                    + "varying vec2 vTexCoord;\n"
                    + "void main() {\n"
                    + "  gl_Position = aPosition;\n"
                    + "  vTexCoord = (uTexMatrix * aTexCoord).xy;\n"
                    + "}\n";
    /**
     * A texture fed by a SurfaceTexture can only be sampled through samplerExternalOES, which
     * needs this extension.
     */
    private static final String FRAGMENT_SHADER =
            "#extension GL_OES_EGL_image_external : require\n"
                    + "precision mediump float;\n"
                    + "varying vec2 vTexCoord;\n"
                    + "uniform samplerExternalOES sTexture;\n"
                    + "void main() {\n"
                    + "  gl_FragColor = texture2D(sTexture, vTexCoord);\n"
                    + "}\n";
    /** x, y, s, t for a strip covering the view. */
    private static final float[] QUAD = {
            -1f, -1f, 0f, 0f,
            1f, -1f, 1f, 0f,
            -1f, 1f, 0f, 1f,
            1f, 1f, 1f, 1f,
    };

    public final MediaHelper helper;

    /**
     * Identity until the first frame is latched, then replaced on each latched frame.
     */
    private final float[] texMatrix = new float[16];
    private final FloatBuffer quad;
    private SurfaceTexture surfaceTexture;
    private int program;
    private int textureId;
    /**
     * Volatile because it is set by the frame callback and cleared on the GL thread.
     */
    private volatile boolean frameAvailable;

    public GlRenderer(MediaHelper helper) {
        this.helper = helper;
        // glVertexAttribPointer needs a direct buffer in native byte order: 16 floats at 4 bytes
        // each is 64 bytes.
        quad = ByteBuffer.allocateDirect(QUAD.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        quad.put(QUAD).position(0);
        Matrix.setIdentityM(texMatrix, 0);
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        // Runs for each new GL context, so the texture and program are rebuilt every time.
        int[] textures = new int[1];
        GLES20.glGenTextures(1, textures, 0);
        textureId = textures[0];
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, textureId);
        // External textures allow only linear or nearest filtering and clamp-to-edge wrapping.
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        program = link(compile(GLES20.GL_VERTEX_SHADER, VERTEX_SHADER), compile(GLES20.GL_FRAGMENT_SHADER, FRAGMENT_SHADER));

        // A new GL context means a new texture: the decoder is moved to the new surface.
        helper.ready = false;
        helper.sink.onSurfaceGone();
        if (surfaceTexture != null) {
            // The old SurfaceTexture is released only after the sink has been told to drop its
            // surface.
            surfaceTexture.release();
        }
        surfaceTexture = new SurfaceTexture(textureId);
        surfaceTexture.setOnFrameAvailableListener(this);
        helper.surface = new Surface(surfaceTexture);
        helper.ready = true;
        helper.sink.onSurfaceReady();
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        GLES20.glViewport(0, 0, width, height);
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        // updateTexImage runs only when a frame is pending; otherwise the last latched image is
        // drawn again with the last matrix.
        if (frameAvailable) {
            frameAvailable = false;
            surfaceTexture.updateTexImage();
            surfaceTexture.getTransformMatrix(texMatrix);
        }
        GLES20.glClearColor(0f, 0f, 0f, 1f);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        GLES20.glUseProgram(program);
        // Locations are read from the current program, which changes whenever the context is
        // recreated.
        int position = GLES20.glGetAttribLocation(program, "aPosition");
        int texCoord = GLES20.glGetAttribLocation(program, "aTexCoord");
        quad.position(0);
        // The 16-byte stride is four floats per vertex. Positions start at float 0, and texture
        // coordinates at float 2, which is byte 8.
        GLES20.glVertexAttribPointer(position, 2, GLES20.GL_FLOAT, false, 16, quad);
        GLES20.glEnableVertexAttribArray(position);
        quad.position(2);
        GLES20.glVertexAttribPointer(texCoord, 2, GLES20.GL_FLOAT, false, 16, quad);
        GLES20.glEnableVertexAttribArray(texCoord);
        GLES20.glUniformMatrix4fv(GLES20.glGetUniformLocation(program, "uTexMatrix"), 1, false, texMatrix, 0);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, textureId);
        // Four vertices make two triangles covering clip space from -1 to 1.
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
    }

    @Override
    public void onFrameAvailable(SurfaceTexture texture) {
        frameAvailable = true;
        // glSurfaceView may still be null before a view is attached; the flag is kept, so the next
        // drawn frame latches the image anyway.
        if (helper.glSurfaceView != null) {
            helper.glSurfaceView.requestRender();
        }
    }

    /**
     * Returns the shader handle; link attaches both shaders to one new program.
     */
    private static int compile(int type, String source) {
        int shader = GLES20.glCreateShader(type);
        GLES20.glShaderSource(shader, source);
        GLES20.glCompileShader(shader);
        return shader;
    }

    private static int link(int vertexShader, int fragmentShader) {
        int p = GLES20.glCreateProgram();
        GLES20.glAttachShader(p, vertexShader);
        GLES20.glAttachShader(p, fragmentShader);
        GLES20.glLinkProgram(p);
        return p;
    }
}
