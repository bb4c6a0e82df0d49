/*
 * Contract for share services, plus two UMeng controllers created once when the interface is
 * initialized, under different descriptors.
 */
package com.mibevo.share.controller;

import com.mibevo.share.common.IShareCallBack;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.RequestType;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;

public interface ShareService {

    public static final UMSocialService mController = UMServiceFactory.getUMSocialService("com.umeng.share", RequestType.SOCIAL);

    public static final UMSocialService mControllerLogin = UMServiceFactory.getUMSocialService("com.umeng.login", RequestType.SOCIAL);

    public void authOperator(final IShareCallBack shareCallBack);

    /**
     * Lets a service such as the Renren one skip OAuth when the platform is already authorized.
     */
    public boolean isAuth(SHARE_MEDIA platform);

}
