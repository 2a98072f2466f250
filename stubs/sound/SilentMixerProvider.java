// Stand-in for a sound device, which these machines lack: a Java Sound mixer whose Clip takes the
// audio and plays it nowhere, its position running with the clock. It answers what MicroEmulator's
// sampled-audio player calls (open, start, loop, stop, flush, close, getMicrosecondPosition).
package sound;

import java.io.IOException;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.Clip;
import javax.sound.sampled.Line;
import javax.sound.sampled.Mixer;
import javax.sound.sampled.spi.MixerProvider;

public final class SilentMixerProvider extends MixerProvider implements InvocationHandler {
	private static final Mixer.Info INFO = new Mixer.Info("Silent", "stubs", "plays nowhere", "1") {
	};

	@Override
	public Mixer.Info[] getMixerInfo() {
		return new Mixer.Info[] { INFO };
	}

	@Override
	public Mixer getMixer(Mixer.Info info) {
		return INFO.equals(info) ? (Mixer) proxy(Mixer.class, this) : null;
	}

	/** The mixer's calls. */
	@Override
	public Object invoke(Object mixer, Method method, Object[] args) {
		switch (method.getName()) {
		case "getMixerInfo":
			return INFO;
		case "isLineSupported":
			return ((Line.Info) args[0]).getLineClass().isAssignableFrom(Clip.class);
		case "getMaxLines":
			return AudioSystem.NOT_SPECIFIED;
		case "getLine":
			// Hands out a fresh silent Clip for any Line.Info asked for, where a real Mixer throws
			// IllegalArgumentException for an unsupported line.
			return proxy(Clip.class, new SilentClip());
		case "getSourceLineInfo":
			return new Line.Info[] { new Line.Info(Clip.class) };
		default:
			return nothing(mixer, method, args);
		}
	}

	private static Object proxy(Class<?> type, InvocationHandler handler) {
		return Proxy.newProxyInstance(SilentMixerProvider.class.getClassLoader(), new Class<?>[] { type }, handler);
	}

	/** What a call that has nothing to do answers: Object's own members, else an empty value. */
	private static Object nothing(Object self, Method method, Object[] args) {
		Class<?> type = method.getReturnType();
		switch (method.getName()) {
		case "equals":
			return self == args[0];
		case "hashCode":
			return System.identityHashCode(self);
		case "toString":
			return INFO.getName();
		}
		if (type == boolean.class) {
			return false;
		} else if (type == int.class) {
			return 0;
		} else if (type == long.class) {
			return 0L;
		} else if (type == float.class) {
			return 0f;
		} else if (type.isArray()) {
			return java.lang.reflect.Array.newInstance(type.getComponentType(), 0);
		}
		return null;
	}

	private static final class SilentClip implements InvocationHandler {
		private AudioInputStream audio;
		private long lengthMicros;
		private long startedAt = -1;

		@Override
		public Object invoke(Object clip, Method method, Object[] args) throws IOException {
			switch (method.getName()) {
			case "open":
				audio = (AudioInputStream) args[0];
				long frames = audio.readAllBytes().length / Math.max(1, audio.getFormat().getFrameSize());
				lengthMicros = (long) (frames * 1000000L / audio.getFormat().getFrameRate());
				return null;
			case "start":
			case "loop":
				startedAt = System.nanoTime();
				return null;
			case "close":
				audio = null;
				startedAt = -1;
				return null;
			case "stop":
				startedAt = -1;
				return null;
			case "isOpen":
				return audio != null;
			case "isRunning":
			case "isActive":
				return startedAt >= 0;
			case "getFormat":
				return audio == null ? null : audio.getFormat();
			case "getMicrosecondLength":
				return lengthMicros;
			case "getMicrosecondPosition":
				// The position stops at the length even after loop, where a real looping Clip
				// wraps back to the start. Frame positions and levels fall to nothing and answer
				// zero.
				return startedAt < 0 ? 0L : Math.min((System.nanoTime() - startedAt) / 1000, lengthMicros);
			default:
				return nothing(clip, method, args);
			}
		}
	}
}
