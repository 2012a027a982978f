/*
 * Abstract base that keeps a name, a byte array, an input stream and a long behind getters, and
 * sets f_2 from the bytes of a reply.
 */
package com.igexin.push.f.a;

import java.io.InputStream;

public abstract class b extends com.igexin.b.a.d.a_2
{
  byte[] c_3;
  InputStream d;
  long e_3;
  public boolean f_2;
  String b;
  
  public b(String name)
  {
    this.b = name;
  }
  
  public void a(Exception e) {}
  
  public void a(byte[] bytes)
  {
    // f_2 is reset first, so a null reply, or one shorter than seven bytes, leaves it false.
    this.f_2 = false;
    // bytes 5 and 6 spell "ok"
    if ((bytes != null) && (bytes.length >= 7) && (bytes[5] == 111) && (bytes[6] == 107)) {
      this.f_2 = true;
    }
  }
  
  public void b(byte[] bytes)
  {
    this.c_3 = bytes;
  }
  
  public String c()
  {
    return this.b;
  }
  
  public byte[] d()
  {
    return this.c_3;
  }
  
  public InputStream e()
  {
    return this.d;
  }
  
  public long f()
  {
    return this.e_3;
  }
}
