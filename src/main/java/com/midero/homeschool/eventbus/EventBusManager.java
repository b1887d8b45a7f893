/*
 * Static publish-subscribe registry that maps each event type to a list of soft references to
 * listeners. Listeners register per type with addListener, are called in registration order by
 * fireListener, and leave through removeListener or, for a whole type, removeTypeListener. Soft
 * references let the garbage collector reclaim listeners nothing else holds; cleared entries stay
 * in the list and are skipped when firing.
 */
package com.midero.homeschool.eventbus;

import android.os.Bundle;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * 事件总线
 */
public class EventBusManager
{

  private static HashMap<EventBusConst, ArrayList<SoftReference<EventBusListener>>> mEventMap = new HashMap<EventBusConst, ArrayList<SoftReference<EventBusListener>>>();
  /*增加消息监听*/
  public static void addListener(EventBusConst type, EventBusListener listener)
  {
    ArrayList<SoftReference<EventBusListener>> eventList = mEventMap.get(type);
    if (eventList != null)
    {
      for (SoftReference<EventBusListener> softListener : eventList)
      {
        EventBusListener templistener = softListener.get();
        // A listener already registered for the type, compared by identity, is not added a second
        // time.
        if (listener != null && listener == templistener)
        {
          return;
        }
      }
    }
    else
    {
      eventList = new ArrayList<SoftReference<EventBusListener>>();
    }
    SoftReference<EventBusListener> soft = new SoftReference<EventBusListener>(listener);
    eventList.add(soft);
    // Storing the list is what registers a newly created list for a type seen for the first time.
    mEventMap.put(type, eventList);
  }
  /*删除消息监听*/
  public static void removeListener(EventBusConst type, EventBusListener listener)
  {
    ArrayList<SoftReference<EventBusListener>> eventList = mEventMap.get(type);
    if (eventList != null)
    {
      for (int i = 0; i < eventList.size(); i++)
      {
        SoftReference<EventBusListener> softListener = eventList.get(i);
        EventBusListener templistener = softListener.get();
        if (listener != null && listener == templistener)
        {
          eventList.remove(softListener);
          // Stepping back re-checks the slot the next element shifted into, e.g. removing index 1
          // of 3 moves old index 2 to index 1, which is then examined.
          i--;
        }
      }
      mEventMap.put(type, eventList);
    }
  }
  /*移除所有的指定消息类型的观察者*/
  public static void removeTypeListener(EventBusConst type)
  {
    mEventMap.remove(type);
  }
  /*激发消息*/
  public static void fireListener(EventBusConst type, Bundle args)
  {
    ArrayList<SoftReference<EventBusListener>> eventList = mEventMap.get(type);
    if (eventList != null)
    {
      for (SoftReference<EventBusListener> softListener : eventList)
      {
        EventBusListener listener = softListener.get();
        if (listener != null)
        {
          // Listeners run synchronously on the calling thread, and all of them receive the same
          // args Bundle.
          listener.onEvent(type, args);
        }
      }
    }
  }
  /*激发消息*/
  public static void fireListener(EventBusConst type)
  {
    // Listeners receive a null args Bundle from this overload.
    fireListener(type, null);
  }
}
