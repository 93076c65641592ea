package com.iab.omid.library.oath.c;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class ProcessorsTest {
    private final List<View> visited = new ArrayList<>();
    private final List<a> processors = new ArrayList<>();
    private final a.a_2 visitor = new a.a_2() {
        @Override
        public void a(View view, a processor, JSONObject output) {
            visited.add(view);
            processors.add(processor);
        }
    };

    @Test
    public void childrenAreVisitedInChildOrderOrAscendingZ() {
        FrameLayout root = new FrameLayout(RuntimeEnvironment.getApplication());
        View first = new View(root.getContext()), second = new View(root.getContext()), third = new View(root.getContext());
        first.setTranslationZ(1);
        third.setTranslationZ(1);
        root.addView(first);
        root.addView(second);
        root.addView(third);
        d processor = new d();

        processor.a(root, new JSONObject(), visitor, false);
        assertEquals(Arrays.asList(first, second, third), visited);
        visited.clear();
        processor.a(root, new JSONObject(), visitor, true);
        assertEquals(Arrays.asList(second, first, third), visited);
        assertEquals(processor, processors.get(0));
    }

    @Test
    public void sessionRootsAreVisitedOnceInAscendingZ() {
        Activity top = Robolectric.buildActivity(Activity.class).setup().get();
        Activity bottom = Robolectric.buildActivity(Activity.class).setup().get();
        Activity hidden = Robolectric.buildActivity(Activity.class).setup().get();
        View topAd = new View(top), topAd2 = new View(top), hiddenAd = new View(hidden), bottomAd = new View(bottom);
        hiddenAd.setVisibility(View.GONE);
        hidden.setContentView(hiddenAd);
        FrameLayout topContent = new FrameLayout(top);
        topContent.addView(topAd);
        topContent.addView(topAd2);
        top.setContentView(topContent);
        bottom.setContentView(bottomAd);
        top.getWindow().getDecorView().setTranslationZ(5);
        List<com.iab.omid.library.oath.adsession.a> sessions = new ArrayList<>();
        for (View ad : new View[]{topAd, hiddenAd, bottomAd, topAd2}) {
            com.iab.omid.library.oath.adsession.a session = new com.iab.omid.library.oath.adsession.a(ad);
            session.start();
            sessions.add(session);
        }
        d children = new d();
        try {
            new c(children).a(null, new JSONObject(), visitor, false);
        } finally {
            for (com.iab.omid.library.oath.adsession.a session : sessions) session.finish();
        }
        assertEquals(Arrays.asList(bottom.getWindow().getDecorView(), top.getWindow().getDecorView()), visited);
        assertEquals(Arrays.<a>asList(children, children), processors);
    }
}
