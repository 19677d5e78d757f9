/*
 * Stand-in for the phone's GL surface and its GL thread, which Robolectric does not have. It
 * draws nothing: libGDX gets a GL20 that accepts every call and reports shaders compiled and
 * programs linked, the real assets through the service's AssetManager, a screen of the given
 * size and a touch that can be set. Each frame() is one turn of the GL thread.
 */
package device;

import static org.mockito.ArgumentMatchers.any;
import static org.mockito.ArgumentMatchers.anyInt;
import static org.mockito.ArgumentMatchers.eq;
import static org.mockito.Mockito.doAnswer;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;

import android.content.ContextWrapper;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Graphics;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.backends.android.DefaultAndroidFiles;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.utils.GdxNativesLoader;

import java.nio.IntBuffer;

import org.mockito.stubbing.Answer;

public class GlDevice {
	ApplicationListener listener;
	int width;
	int height;
	float delta;
	boolean touched;

	public GlDevice(ContextWrapper context, ApplicationListener listener, int width, int height) {
		GdxNativesLoader.load();
		Gdx.app = mock(Application.class);
		Gdx.files = new DefaultAndroidFiles(context.getAssets(), context, false);

		GL20 gl = mock(GL20.class);
		// Every shader and every program gets handle 1, whereas a real GL gives out distinct
		// names.
		when(gl.glCreateShader(anyInt())).thenReturn(1);
		when(gl.glCreateProgram()).thenReturn(1);
		Answer<Void> success = a -> {
			((IntBuffer) a.getArgument(2)).put(0, 1);
			return null;
		};
		doAnswer(success).when(gl).glGetShaderiv(anyInt(), eq(GL20.GL_COMPILE_STATUS), any());
		doAnswer(success).when(gl).glGetProgramiv(anyInt(), eq(GL20.GL_LINK_STATUS), any());
		Gdx.gl = gl;
		Gdx.gl20 = gl;
		Gdx.gl30 = null;

		Graphics graphics = mock(Graphics.class);
		when(graphics.getWidth()).thenAnswer(a -> this.width);
		when(graphics.getHeight()).thenAnswer(a -> this.height);
		when(graphics.getBackBufferWidth()).thenAnswer(a -> this.width);
		when(graphics.getBackBufferHeight()).thenAnswer(a -> this.height);
		when(graphics.getDeltaTime()).thenAnswer(a -> delta);
		Gdx.graphics = graphics;

		Input input = mock(Input.class);
		// justTouched is true for every frame passed touch, even two in a row with no release;
		// libGDX's Android input reports it only after a new touch-down.
		when(input.justTouched()).thenAnswer(a -> touched);
		Gdx.input = input;

		this.listener = listener;
		this.width = width;
		this.height = height;
		listener.create();
		listener.resize(width, height);
	}//end constructor

	/** The surface changes size, as when the phone turns. */
	public void resize(int width, int height) {
		this.width = width;
		this.height = height;
		listener.resize(width, height);
	}//end resize

	/** One frame, delta seconds after the last; touch makes it the frame just touched. */
	public void frame(float delta, boolean touch) {
		this.delta = delta;
		touched = touch;
		listener.render();
		touched = false;
	}//end frame

}//end GlDevice
