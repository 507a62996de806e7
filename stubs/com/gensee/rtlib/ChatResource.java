// Stand-in for the Gensee SDK's chat resources (the SDK is not served): nothing to load here.
package com.gensee.rtlib;

import android.content.Context;

public class ChatResource {
    public static void initChatResource(Context context) {
    }
}
