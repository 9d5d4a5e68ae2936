/*
 * Stand-in for the MStar TV desk provider (a device SDK, not had here): its common manager keeps
 * the current input source, ATV.
 */
package com.selnolix.kkimplements.tv;

import android.content.Context;

import com.tvos.common.vo.TvOsType;

public class TvDeskProviderImpl {
    private static TvDeskProviderImpl instance = null;
    private final CommonManager commonManager = new CommonManager();

    public static synchronized TvDeskProviderImpl getInstance(Context context) {
        if (instance == null) {
            instance = new TvDeskProviderImpl();
        }
        return instance;
    }

    public CommonManager getCommonManagerInstance() {
        return commonManager;
    }

    public static class CommonManager {
        private TvOsType.EnumInputSource source = TvOsType.EnumInputSource.E_INPUT_SOURCE_ATV;

        public TvOsType.EnumInputSource GetCurrentInputSource() {
            return source;
        }
    }
}
