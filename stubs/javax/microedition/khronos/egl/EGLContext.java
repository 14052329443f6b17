// Device stand-in, for the tests only: a display that offers one OpenGL ES 2.0 config, so
// that libGDX's AndroidGraphics starts under Robolectric. Nothing is ever drawn through it.
package javax.microedition.khronos.egl;

public abstract class EGLContext {
    public static EGL getEGL() {
        return new EGL10() {
            public EGLDisplay eglGetDisplay(Object nativeDisplay) {
                return new EGLDisplay() { };
            }

            public boolean eglInitialize(EGLDisplay display, int[] majorMinor) {
                return true;
            }

            public boolean eglChooseConfig(EGLDisplay display, int[] attribList, EGLConfig[] configs, int configSize, int[] numConfig) {
                if (configs != null && configSize > 0)
                    configs[0] = new EGLConfig() { };
                // Always one matching config, unlike a real display, which reports its own count.
                numConfig[0] = 1;
                return true;
            }

            public boolean eglTerminate(EGLDisplay display) {
                return true;
            }
        };
    }
}
