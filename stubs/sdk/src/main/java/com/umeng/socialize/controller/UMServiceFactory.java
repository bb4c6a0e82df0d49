/*
 * Stand-in for com.umeng.socialize.controller.UMServiceFactory of the old Umeng social (share)
 * SDK, which no public Maven repository serves: one share service per descriptor.
 */
package com.umeng.socialize.controller;

import java.util.HashMap;
import java.util.Map;

public class UMServiceFactory {

    private static final Map<String, UMSocialService> sServices =
            new HashMap<String, UMSocialService>();

    public static synchronized UMSocialService getUMSocialService(String descriptor,
            RequestType type) {
        UMSocialService service = sServices.get(descriptor);
        if (service == null) {
            service = new UMSocialService();
            sServices.put(descriptor, service);
        }
        return service;
    }
}
