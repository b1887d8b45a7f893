package com.midero.homeschool;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.ViewGroup;
import android.widget.ListView;

import com.midero.stubserver.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Choosing a listed server makes it the one ServerConfig hands to every request, then the start screen follows.
 * Nothing here sends a request: no account is set up and the start screen is only asked for, never run.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = HomeSchoolApplication.class)
public class ServerSelActivityTest {

    @Test
    public void choosingAServerSetsTheRequestAddress() throws Exception {
        P1TestSupport.startServer();
        assertEquals(System.getProperty(StubServer.PROPERTY) + "/p1/", ServerConfig.GetInstance().ServerUrl());
        ServerSelActivity screen = Robolectric.buildActivity(ServerSelActivity.class).setup().get();
        ListView list = (ListView) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
        shadowOf(list).populateItems();
        String chosen = list.getAdapter().getItem(1).toString();
        list.performItemClick(list.getChildAt(1), 1, 1);
        try {
            assertEquals(chosen + "/", ServerConfig.GetInstance().ServerUrl());
            assertEquals(StartActivity.class, P1TestSupport.nextStarted(screen));
        } finally {
            P1TestSupport.resetSingletons(); // back to the stand-in's setting
        }
    }
}
