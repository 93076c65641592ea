package com.my.target;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.my.target.common.models.VideoData;

import java.util.ArrayList;
import java.util.List;

/**
 * The sections of an in-stream video response: "preroll", "pauseroll", "midroll", "postroll",
 * and those the response's settings add.
 */
public final class AdSectionsData {
    @NonNull
    private final List<BannerSection<VideoData>> sections = new ArrayList<>();

    /**
     * The four standard sections always exist, in this order, before the response's settings add
     * any through addSection.
     */
    private AdSectionsData() {
        addSection("preroll");
        addSection("pauseroll");
        addSection("midroll");
        addSection("postroll");
    }

    @NonNull
    public static AdSectionsData newInstance() {
        return new AdSectionsData();
    }

    @Nullable
    public BannerSection<VideoData> getSection(@NonNull String name) {
        // The first match wins. addSection does not check for duplicates, so a second section with
        // the same name is never returned.
        for (BannerSection<VideoData> section : sections) {
            if (section.getName().equals(name)) {
                return section;
            }
        }
        return null;
    }

    @NonNull
    public Iterable<BannerSection<VideoData>> getSections() {
        // This is a copy, so sections added while a caller iterates do not disturb that loop.
        return new ArrayList<>(sections);
    }

    void addSection(@NonNull String name) {
        sections.add(new BannerSection<VideoData>(name));
    }
}
