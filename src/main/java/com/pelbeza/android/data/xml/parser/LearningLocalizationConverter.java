/*
 * Localization converter that selects the child element named by the learning language.
 */
package com.pelbeza.android.data.xml.parser;

import com.pelbeza.android.app.PelbezaApplication;

public class LearningLocalizationConverter extends LocalizationConverter {

    @Override
    public String getLanguage() {
        return PelbezaApplication.getInstance().getLearningLanguage();
    }

}
