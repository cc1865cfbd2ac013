/*
 * Java handle over a native m3u8 preload object reached through m3u8JNI. The public constructors
 * create one, optionally with a port, and each method forwards nativePtr to the matching native
 * call. release frees it at most once, and finalize calls release as a fallback.
 */
package tv.bd2.m3u8client;

public class M3u8Preloader
{
  private transient long nativePtr;
  protected transient boolean ownsNative;
  
  public M3u8Preloader()
  {
    this(m3u8JNI.new_m3u8preload__SWIG_1(), true);
  }
  
  /**
   * Wraps an existing pointer; with ownsNative false, release clears the pointer but never deletes
   * the native object.
   */
  protected M3u8Preloader(long nativePtr, boolean ownsNative)
  {
    this.ownsNative = ownsNative;
    this.nativePtr = nativePtr;
  }
  
  public M3u8Preloader(int port)
  {
    this(m3u8JNI.new_m3u8preload__SWIG_0(port), true);
  }
  
  public void addPreload(String url)
  {
    m3u8JNI.m3u8preload_add_preload(this.nativePtr, this, url);
  }
  
  public int currentPlayingPort()
  {
    return m3u8JNI.m3u8preload_current_playing_port(this.nativePtr, this);
  }
  
  @Override
  protected void finalize()
  {
    release();
  }
  
  // frees the native object once, only when this instance owns it
  public synchronized void release()
  {
    if (this.nativePtr != 0L)
    {
      if (this.ownsNative)
      {
        this.ownsNative = false;
        m3u8JNI.delete_m3u8preload(this.nativePtr);
      }
      this.nativePtr = 0L;
    }
  }
  
  public boolean switchM3u8(String url, boolean reset, int timeout)
  {
    return m3u8JNI.m3u8preload_switch_m3u8__SWIG_0(this.nativePtr, this, url, reset, timeout);
  }
  
  public boolean waitReady(int timeout, int interval)
  {
    return m3u8JNI.m3u8preload_wait_ready__SWIG_0(this.nativePtr, this, timeout, interval);
  }
}
