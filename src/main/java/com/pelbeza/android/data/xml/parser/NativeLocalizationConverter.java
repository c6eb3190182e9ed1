/*
 * Localization converter that selects the child element named by the interface language.
 */
package com.pelbeza.android.data.xml.parser;

import com.pelbeza.android.app.PelbezaApplication;

public class NativeLocalizationConverter extends LocalizationConverter {

    @Override
    public String getLanguage() {
        return PelbezaApplication.getInstance().getInterfaceLanguage();
    }

}
