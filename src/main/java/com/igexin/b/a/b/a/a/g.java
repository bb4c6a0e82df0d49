/*
 * Forwards three callbacks to the d instance it wraps: an exception is logged with d.e_2 as its
 * prefix and then calls b(), a k goes to d's static accessor, and an e sends empty message 3 on o.
 */
package com.igexin.b.a.b.a.a;

import com.igexin.b.a.c.a;

class g implements com.igexin.b.a.b.a.a.a.c
{
    final d a_3;

    g(d d)
    {
        a_3 = d;
    }

    @Override
    public void a(Exception exception)
    {
        a.b((new StringBuilder()).append(d.e_2).append("|w ex = ").append(exception.toString()).toString());
        a_3.b();
    }

    @Override
    public void a(k k)
    {
        d.access$7100(a_3, k);
    }

    @Override
    public void a(com.igexin.b.a.b.e e)
    {
        a_3.o.sendEmptyMessage(3);
    }
}
