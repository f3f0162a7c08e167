package com.zalmevik.hitv.hicloud.service;

import com.zalmevik.hitv.hicloud.bean.global.HiSDKInfo;
import com.zalmevik.hitv.hicloud.bean.message.HiMessage;
import com.zalmevik.hitv.hicloud.service.impl.MessageServiceImpl;
import com.zalmevik.hitv.hicloud.util.SDKUtil;

import java.util.List;

/**
 * 消息服务接口（Service part of the CloudMessage).
 */
public abstract class MessageService extends BaseCloudService {
    
    /**
     * Main constructor of MessageService.
     * @param sdkInfo Public information for HiCloudSDK
     */
    protected MessageService(HiSDKInfo sdkInfo) {
        // The SDK info is passed to BaseCloudService, which holds it for the getHiSDKInfo calls
        // below.
        super(sdkInfo);
    }
    
    /************************ Implementations of Ancestor Class   Begin *******************************/
    /**
     * 基类中定义的自定义的参数配置(Apply default configurations).
     */
    @Override
    protected void applyDefaults() {
        // Only the domain name gets a default here, and only when it is empty. This override does
        // not call super.applyDefaults().
        if (SDKUtil.isEmpty(getHiSDKInfo().getDomainName())) {
            getHiSDKInfo().setDomainName("api.hismarttv.com");
        }
    }
    /************************ Implementations of Ancestor Class   End  *******************************/

    /************************ 接口定义   Begin  *******************************/
    
    /**
     * @brief 构建Message服务实例(Create Message service instance).
     * @param sdkInfo HiChannel SDK basic informations.
     * @return Instance of MessageService service
     */
    public static MessageService getService(HiSDKInfo sdkInfo) {
        // Delegates to MessageServiceImpl.getInstance, which decides whether the instance is
        // shared.
        return MessageServiceImpl.getInstance(sdkInfo);
    }
    
    /**
     * 获取消息推送Ip和端口信息[Get the Ip and Port Information of Message Push]
     */
    public abstract String getMessageConfig();
    
    /**
     * 获取APP消息Topic和ClientID[Get the APP message Topic And ClientID]
     */
    public abstract String getChannel();
    
    /**
     * 获取APP消息License情况包括注册用户数、线上线程数、发送信道[Get the APP messages in License includes the number of registered customers,
     * <br>the number of online threads and send Channel]
     */
    public abstract String getAppMessageLicence();
    
    /**
     * SDK 获取Message Id to be push[Get the list of message to be Push]
     */
    @Deprecated
    public abstract String getMessage(int number);
    public abstract String getMessage(int callbackNumber, int pushNumber, List<HiMessage> pushOfList);
    
    /**
     * SDK Report messages received status to the server[Report messages received status to the server]
     */
    @Deprecated
    public abstract String reportMessageFeedBack(List<HiMessage> pushOfFailedList);
    /************************ 接口定义   End   *******************************/
}
