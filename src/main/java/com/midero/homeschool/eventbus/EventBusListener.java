package com.midero.homeschool.eventbus;

import android.os.Bundle;

/**
 * 观察者模式，事件总线 
 */
public interface EventBusListener
{
  /*事件处理*/
  public void onEvent(EventBusConst event,Bundle args);

}
