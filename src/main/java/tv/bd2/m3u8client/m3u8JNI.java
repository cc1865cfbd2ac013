/*
 * Static native entry points for the preload object; each takes the pointer held by M3u8Preloader
 * plus that object, and the new_ variants return the pointer.
 */
package tv.bd2.m3u8client;

public class m3u8JNI
{
  /**
   * Runs when the class is first used; if the library cannot load, the whole process exits with
   * status 1 instead of throwing.
   */
  static
  {
    try
    {
      System.loadLibrary("m3u8clientjni");
    }
    catch (UnsatisfiedLinkError e)
    {
      System.err.println("Native code library libvoeclientjni.so failed to load. \n" + e);
      System.exit(1);
    }
  }
  
  public static final native void delete_m3u8preload(long nativePtr);
  
  public static final native void m3u8preload_add_preload(long nativePtr, M3u8Preloader preloader, String url);
  
  public static final native int m3u8preload_current_playing_port(long nativePtr, M3u8Preloader preloader);
  
  public static final native boolean m3u8preload_switch_m3u8__SWIG_0(long nativePtr, M3u8Preloader preloader, String url, boolean reset, int timeout);
  
  public static final native boolean m3u8preload_wait_ready__SWIG_0(long nativePtr, M3u8Preloader preloader, int timeout, int interval);
  
  public static final native long new_m3u8preload__SWIG_0(int port);
  
  public static final native long new_m3u8preload__SWIG_1();
}
