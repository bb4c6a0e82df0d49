package com.talrebex.yulu.common;

import com.talrebex.yulu.FakePhoneProvider;

/**
 * The application in every Robolectric test and in the start command (Robolectric takes "Test" + the manifest's
 * application class when it exists): the app itself, on a phone that has its Contacts and CallLog providers.
 */
public class TestBaseApplication extends BaseApplication {

    @Override
    public void onCreate() {
        super.onCreate();
        FakePhoneProvider.install();
    }
}
