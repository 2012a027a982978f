/*
 * Runs as a timed task: each run first hands the interval a to the inherited timing call, then
 * does its work only when several shared flags in g and two utility checks all agree. That work
 * logs a line, calls into two other shared instances and sets g.C to 100. h() registers the task
 * once, guarded by an atomic flag, then passes the interval on; i() sets a seven-day delay
 * instead.
 */
package com.igexin.push.f.b;

import com.igexin.push.config.m;
import com.igexin.push.d.b_2;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

public class e
  extends h
{
  /**
   * Interval in milliseconds, copied once from m.I when the instance is built; both a() and h()
   * use it.
   */
  private long a = m.I;
  private AtomicBoolean b = new AtomicBoolean(false);
  
  public e()
  {
    // 604800000 ms is seven days (7 × 24 × 3600 × 1000).
    super(604800000L);
    this.o = true;
  }
  
  private void a(long delay)
  {
    a(delay, TimeUnit.MILLISECONDS);
  }
  
  public static e g()
  {
    return f.a;
  }
  
  @Override
  protected void a()
  {
    // The interval is handed on before any condition is checked, so this happens on every run,
    // even when the body below is skipped.
    a(this.a, TimeUnit.MILLISECONDS);
    boolean timeCheck = com.igexin.push.util.a_2.a(System.currentTimeMillis());
    if ((!com.igexin.push.core.g.l) && (com.igexin.push.core.g.h) && (com.igexin.push.core.g.i)
        && (com.igexin.push.core.g.j) && (!com.igexin.push.core.g.l) && (!timeCheck) && (com.igexin.push.util.a_2.b()))
    {
      com.igexin.b.a.c.a_2.b("PollingTimerTask|run = true");
      b_2.a().g();
      com.igexin.push.core.g.C = 100L;
      g.g().h();
    }
  }
  
  @Override
  public int b()
  {
    return 20160629;
  }
  
  public void h()
  {
    // Registration with the scheduler happens only on the first call; later calls just pass the
    // interval again.
    if (!this.b.get())
    {
      com.igexin.b.a.b.c.b().a(this, false, true);
      this.b.set(true);
    }
    a(this.a);
  }
  
  public void i()
  {
    // Uses the same seven-day value that the constructor passes to the superclass.
    a(604800000L, TimeUnit.MILLISECONDS);
  }
}
