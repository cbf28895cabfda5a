package com.cyvotia.app708813.section;

import android.app.Activity;
import android.widget.ListView;

import com.cyvotia.app708813.R;
import com.cyvotia.app708813.config.Section;

/**
 * Utility methods for creating and maintaining an ListView
 * containing all relevent sections for the application.
 *
 */
public final class Sections {
    /**
     * Only the adapter from the most recent initSections call is kept, and find reads from it.
     */
    private static SectionAdapter adapter;

    /**
     * Initializes the ListView containing all of the sections
     * in the current AppConfig.
     *
     * @param source The base Activity to which sections are attached
     * @param onClickListener The OnClickListener for launching sections
     */
    public static final void initSections(Activity source, SectionOnClickListener onClickListener) {
        ListView sectionList = (ListView)source.findViewById(R.id.section_list);
        initSections(source, sectionList, onClickListener);
    }

    /**
     * Initializes the ListView containing all sections with
     * the given OnClickListener.
     *
     * This method is a variety of {@link Sections#initSections(Activity, SectionOnClickListener)}
     * that allows you to provide your own ListView.
     *
     * @param source The base Activity to which sections are attached
     * @param sectionList The ListView that should be initialied as the primary ListView of sections
     * @param onClickListener The OnClickListener for launching sections
     */
    public static final void initSections(Activity source, ListView sectionList, SectionOnClickListener onClickListener) {
        // A new adapter is built every call, so the list always reflects the current config.
        adapter = new SectionAdapter(source);
        sectionList.setAdapter(adapter);
        sectionList.setOnItemClickListener(onClickListener);
    }

    /**
     * Returns the section for the given index of the ListView.
     *
     * @param source The base activity from which sections can be gathered.
     * @param position The index in the ListView of the section to return
     * @return The Section at the given index.
     */
    public static final Section find(Activity source, int position) {
        return (Section)adapter.getItem(position);
    }


}
