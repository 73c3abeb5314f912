package app.core;

/**
 * Class that holds api endpoints
 */
public class ApiEndpoints {

    /**
     * Unlike every other field here, this one is neither final nor a constant: it is copied once
     * from AppConfig.developBaseUrl when this class is initialised. After that, assigning a new
     * value to AppConfig.developBaseUrl does not change it, and any code may reassign it directly.
     * Because the relative paths below have no leading slash, joining one to this value by plain
     * concatenation yields a valid address only if the value ends with "/", as logServerBaseUrl
     * does. The final String fields are compile-time constants that Java inlines into the classes
     * using them, so editing one requires recompiling those callers; this field is read at run
     * time instead.
     */
    public static String baseUrl = AppConfig.developBaseUrl;
    //          token地址，生成token用，获取token用
    public static final String tokenUrl = "api/tokens/get_token.html";
    //   登陆前获取新闻列表的类别
    public static final String categoryList = "api/news/get_category_list.html";
    /**
     * Companion to categoryList: it has the same directory and file name apart from the added
     * "_194" suffix, and it is a separate endpoint. Callers pick one or the other, and neither is
     * derived from the other, so a change to one path is not reflected in the other.
     */
    public static final String categoryList194 = "api/news/get_category_list_194.html";
    //   登陆前获取新闻列表
    public static final String newsList = "api/news/get_nws_list.html";
    //   注册
    public static final String register = "api/user/register.html";
    //   注册获取验证码
    public static final String registerPhoneCode = "api/phone_code/get_register_phone_code.html";
    //   登录获取验证码
    public static final String loginPhoneCode = "api/phone_code/get_login_phone_code.html";
    //   登录
    public static final String login = "api/user/login.html";
    //   获取App系统设置
    public static final String appConfigs = "api/v190.common/get_app_configs.html";
    //   获取国家列表
    public static final String countryList = "api/user/get_address_country_list.html";
    //   获取省列表
    public static final String provinceList = "api/user/get_address_province_list.html";
    //   获取地区列表
    public static final String districtList = "api/user/get_address_district_list.html";
    //   获取城市列表
    public static final String cityList = "api/user/get_address_city_list.html";
    //   获取街道列表
    public static final String streetList = "api/user/get_address_street_list.html";
    //   添加地址
    public static final String addAddress = "api/user/add_address.html";
    //   设置默认地址
    public static final String setDefaultAddress = "api/user/set_default_address.html";
    //   获取地址列表
    public static final String addressList = "api/user/get_address_list.html";
    //   删除地址
    public static final String deleteAddress = "api/user/address_delete.html";
    //   新闻收藏
    public static final String newsFavorite = "api/news/news_favorite.html";
    //   获取通知配置
    public static final String noticeConfig = "api/common/get_notice_config.html";
    //   编辑地址
    public static final String editAddress = "api/user/edit_address.html";
    //   修改通知配置
    public static final String updateNoticeConfig = "api/common/update_notice_config.html";
    //   获取新闻详情
    public static final String newsDetail = "api/news/get_news_detail.html";
    //   新闻评论列表
    public static final String newsCommentList = "api/news/get_news_comment_list.html";
    //   新闻点赞
    public static final String newsAgree = "api/news/news_agree.html";
    //   新闻评论
    public static final String newsComment = "api/news/news_comment.html";
    //   看点消息基础信息
    public static final String platformBaseInfo = "api/message/get_platform_base_info.html";
    //   有新消息提醒
    public static final String newMessageRecord = "api/message/get_new_message_record.html";
    //   获取用户信息
    public static final String userInfo = "api/user/get_user_info.html";
    //   编辑头像
    public static final String editHeaderImage = "api/user/edit_header_image.html";
    //   投诉
    public static final String complaint = "api/common/complaint.html";
    //   编辑所在地
    public static final String editLocalAddr = "api/user/edit_local_addr.html";
    //   编辑昵称
    public static final String editUserName = "api/user/edit_user_name.html";
    //   编辑APP号码
    public static final String editAppNumber = "api/user/edit_app_number.html";
    //   编辑签名
    public static final String editAutograph = "api/user/edit_autograph.html";
    //   收藏夹
    public static final String favoriteList = "api/user/get_favorite_list.html";
    //   看点消息列表
    public static final String platformIndexList = "api/message/get_platform_index_list.html";
    //   消息详情
    public static final String platformInfo = "api/message/get_platform_info.html";
    //   消息点赞
    public static final String likePlatform = "api/message/like_platform.html";
    //   获取商家认证信息
    public static final String platformEnterpriseInfo = "api/message/get_platform_enterprise_info.html";
    //   新闻搜索
    public static final String newsSearchList = "api/news/get_nws_search_list.html";
    //   获取认证码
    public static final String authCode = "api/auth/get_auth_code.html";
    //   重置密码
    public static final String resetPassword = "api/user/reset_password.html";
    //   获取天气信息
    public static final String weatherInfo = "api/common/get_weather_info.html";
    //   重置密码获取手机验证码
    public static final String resetPwdPhoneCode = "api/phone_code/get_reset_pwd_phone_code.html";
    //   获取国家手机区号
    public static final String countryPhoneCode = "api/country_phone_code/get_country_phone_code.html";
    //   App版本列表
    public static final String versionList = "mobile/aboutus/version_list.html";
    //   用户协议
    public static final String userAgreement = "mobile/aboutus/app_user_agreement.html";
    //   隐私协议
    public static final String privacyAgreement = "mobile/aboutus/app_privacy_agreement.html";
    //   更新友盟授权token
    public static final String updateUmToken = "api/common/update_um_token.html";
    //   根据微信code获取token
    public static final String oauthAccessToken = "sns/oauth2/access_token";
    //   使用微信刷新token接口
    public static final String oauthRefreshToken = "sns/oauth2/refresh_token";
    //   根据微信获取用户信息接口
    public static final String wechatUserInfo = "sns/userinfo";
    //   绑定手机验证码获取
    public static final String bindPhoneCode = "api/phone_code/get_bind_phone_code.html";
    //   绑定微信手机号
    public static final String wechatBindPhone = "api/user/wechat_bind_phone.html";
    //   平台列表
    public static final String platformList = "api/message/get_platform_list.html";
    //   获取im用户sig
    public static final String imUserSig = "api/im/get_usersig.html";
    //   喜欢平台列表
    public static final String likePlatformList = "api/message/get_like_platform_list.html";
    //   搜索用户
    public static final String searchImUser = "api/im/search_im_user.html";
    //   匹配通讯录列表
    public static final String mailListMatch = "api/im/mail_list_match.html";
    //   获取虚拟币提现列表
    public static final String virtualWithdrawList = "api/small_change/get_virtual_withdraw_list.html";
    //   开区块群红包
    public static final String openGroupRedEnvelope = "api/v196.blockchain_red_envelope/open_group_red_envelope.html";
    //   单个红包详情
    public static final String singleRedEnvelopeDetail = "api/red_envelope/get_single_red_envelope_detail.html";
    //   区块链提币
    public static final String bcSysWalletWithdraw = "api/v196.blockchain/bc_sys_wallet_withdraw.html";
    //   用户钱包列表
    public static final String bcUserOriginWalletList = "api/v196.blockchain/bc_getuser_origin_wallet_list.html";
    //   区块链充币
    public static final String bcSysWalletRecharge = "api/v196.blockchain/bc_sys_wallet_recharge.html";
    //   获取区块链手续费配置
    public static final String bcFeeConfig = "api/v196.blockchain/bc_get_fee_config.html";
    //   设置支付密码
    public static final String setPaymentPassword = "api/user/set_payment_password.html";
    //   创建钱包地址
    public static final String bcCreateOriginWallet = "api/v196.blockchain/bc_create_origin_wallet.html";
    //   银行卡列表
    public static final String userBankcardList = "api/user_bankcard/get_user_bankcard_list";
    //   用户绑定银行卡
    public static final String userBindBankcard = "api/user_bankcard/user_bind_bankcard";
    //   获取银行卡签约短信验证码
    public static final String bankcardSignSms = "api/user_bankcard/get_bankcard_sign_sms";
    //   获取提币配置
    public static final String moneyWithdrawSetting = "api/user_money/get_money_withdraw_setting";
    //   创建零钱红包
    public static final String createSmallChangeRedEnvelope = "api/red_envelope/create_small_change_red_envelop.html";
    //   创建转账
    public static final String createTransferAccounts = "api/v196.blockchain_transfer_accounts/create_transfer_accounts.html";
    //   群小额红包详情
    public static final String groupSmallRedEnvelopeDetail = "api/red_envelope/get_group_small_red_envelope_detail";
    //   领取小额红包
    public static final String openSingleRedEnvelope = "api/red_envelope/open_single_red_envelope.html";
    //   用户区块链提币
    public static final String userMoneyWithdraw = "api/user_money/user_money_withdraw";
    //   确认小额转账
    public static final String confirmSmallChange = "api/transfer_accounts/confirm_small_change.html";
    //   小额转账详情
    public static final String transferDetail = "api/transfer_accounts/get_transfer_detail.html";
    //   区块转账确认
    public static final String confirmBcTransferAccounts = "api/blockchain_transfer_accounts/confirm_transfer_accounts.html";
    //   区块转账确认
    public static final String confirmTransferAccountsV196 = "api/v196.blockchain_transfer_accounts/confirm_transfer_accounts.html";
    //   转账退还
    public static final String returnBcTransferAccounts = "api/blockchain_transfer_accounts/return_transfer_accounts.html";
    //   小微转账退还
    public static final String returnSmallChange = "api/transfer_accounts/return_small_change.html";
    //   转账退还
    public static final String returnTransferAccountsV196 = "api/v196.blockchain_transfer_accounts/return_transfer_accounts.html";
    //   发起在线支付
    public static final String paySubmit = "api/payment/pay_submit";
    //   获取单个区块红包信息
    public static final String singleRedEnvelopeDetailV196 = "api/v196.blockchain_red_envelope/get_single_red_envelope_detail.html";
    //   创建红包时获取红包配置
    public static final String redEnvelopeConfigV196 = "api/v196.blockchain_red_envelope/get_config.html";
    //   创建区块链红包
    public static final String createBlockChainRedEnvelope = "api/v196.blockchain_red_envelope/create_block_chain_red_envelop.html";
    //   获取单个区块链红包信息
    public static final String singleBcRedEnvelopeDetail = "api/blockchain_red_envelope/get_single_red_envelope_detail.html";
    //   开启群红包
    public static final String openGroupRedEnvelopeLegacy = "api/red_envelope/open_group_red_envelope.html";
    //   领取区块红包
    public static final String openSingleBcRedEnvelope = "api/blockchain_red_envelope/open_single_red_envelope.html";
    //   领取单人升级区块红包
    public static final String openSingleRedEnvelopeV196 = "api/v196.blockchain_red_envelope/open_single_red_envelope.html";
    //   区块红包点击列表
    public static final String groupBcRedEnvelopeClick = "api/blockchain_red_envelope/get_group_red_envelope_click.html";
    //   红包点击列表
    public static final String groupRedEnvelopeClick = "api/red_envelope/get_group_red_envelope_click.html";
    //   区块红包点击列表
    public static final String groupRedEnvelopeClickV196 = "api/v196.blockchain_red_envelope/get_group_red_envelope_click.html";
    //   开启区块群红包
    public static final String openGroupBcRedEnvelope = "api/blockchain_red_envelope/open_group_red_envelope.html";
    //   获取 关注用户
    public static final String myAttentionUserList = "api/user/get_my_attention_user_list.html";
    //   获取视频 类目
    public static final String videoCategoryList = "api/video/get_category_list.html";
    //   获取转账详情
    public static final String transferDetailV196 = "api/v196.blockchain_transfer_accounts/get_transfer_detail.html";
    //   获取群区块红包详情
    public static final String groupBcEnvelopeDetail = "api/blockchain_red_envelope/get_group_block_chain_envelope_detail.html";
    //   获取区块链钱包提币手续费
    public static final String countUserMoneyWalletFee = "api/user_money/count_user_money_wallet_fee";
    //   小额转账详情
    public static final String smallChangeDetail = "api/small_change/get_detail.html";
    //   用户中心首页信息
    public static final String userIndexInfo = "api/v180.user/get_user_index_info.html";
    //   获取视频 类目
    public static final String videoCategoryList194 = "api/video/get_category_list_194.html";
    //   获取钱包配置
    public static final String userMoneyWalletSetting = "api/user_money/get_user_money_wallet_setting.html";
    //   获取用户视频信息
    public static final String userVideoList = "api/user/get_user_video_list.html";
    //   批量删除视频
    public static final String batchDeleteVideo = "api/video/batch_delete_video.html";
    //   获取用户点赞视频列表
    public static final String userLikeVideoList = "api/user/get_user_like_video_list.html";
    //   创建小额转账
    public static final String createSmallChange = "api/transfer_accounts/create_small_change.html";
    //   批量取消视频点赞
    public static final String batchCancelVideoAgree = "api/video/batch_cancel_video_agree.html";
    //   获取视频推荐列表
    public static final String recommendVideoList = "api/video/get_recommend_video_list.html";
    //   获取视频 同类别的其他视频列表
    public static final String categoryVideoList = "api/video/get_category_video_list.html";
    //   添加关注用户
    public static final String attentionUser = "api/user/attention_user.html";
    //   区块链系统钱包列表
    public static final String bcSysWalletListUser = "api/v196.blockchain/bc_getuser_sys_wallet_list.html";
    //   获取城市列表
    public static final String cityListCommon = "api/common/get_city_list.html";
    //   添加收藏夹一个
    public static final String favoriteAddOne = "api/outer_favorite/add_one.html";
    //   获取其他用户的信息
    public static final String userInfoNoSuffix = "api/user/get_user_info";
    //   获取转账详情
    public static final String blockchainTransferDetail = "api/blockchain_transfer_accounts/get_transfer_detail.html";
    //   检查收藏夹
    public static final String checkFavoriteUrl = "api/outer_favorite/check_favorite_url.html";
    //   外站收藏夹
    public static final String outerFavoriteList = "api/outer_favorite/get_favorite_list.html";
    //   视频重新提交审核
    public static final String postVideoReAudit = "api/video/post_video_re_audit.html";
    //   获取群区块红包详情
    public static final String groupBcEnvelopeDetailV196 = "api/v196.blockchain_red_envelope/get_group_block_chain_envelope_detail.html";
    // 实名信息
    public static final String authPayInfo = "api/user_auth/get_auth_pay_info";
    // 获取腾讯ocr签名
    public static final String ocrSign = "api/user_auth/get_ocr_sign";
    // 小额转账列表
    public static final String smallChangeList = "api/small_change/get_list.html";
    // 修改实名认证状态
    public static final String updateAuthStatus = "api/user_auth/update_auth_status";
    // 提交实名信息
    public static final String submitAuthInfo = "api/user_auth/submit_auth_info";
    // 获取实名信息
    public static final String authInfo = "api/user_auth/get_auth_info";

    // 获取开播准备信息
    public static final String openLiveReadyInfo = "api/live/get_open_live_ready_info.html";
    // 获取发视频初始化数据
    public static final String postConfig = "api/v181.video/get_post_config.html";
    // 获取推流信息
    public static final String pushUrl = "api/v197.live/get_push_url.html";
    // 正在直播用户列表
    public static final String playList = "api/v160.live/get_play_list.html";
    // 直播间礼物列表
    public static final String giftList = "api/live/get_gift_list.html";
    // 获取直播间详情初始数据
    public static final String liveDetailInfo = "api/v197.live/get_live_detail_info.html";
    // 获取主播信息
    public static final String liverInfo = "api/live/get_liver_info.html";
    // 直播间点赞
    public static final String agreeLiveRoom = "api/v160.live/agree_live_room.html";
    // 直播间排行版信息
    public static final String paihanbanList = "api/live/get_paihanban_list.html";
    // 发送礼物
    public static final String sendGift = "api/live/send_gift.html";
    // 获取送礼列表
    public static final String sendGiftList = "api/live/get_send_gift_list.html";
    // 查询用户是否关注
    public static final String checkAttentionStatus = "api/user/check_user_attention_status.html";
    // 编辑性别
    public static final String editGender = "api/user/edit_gender.html";
    // 获取虚拟币列表
    public static final String virtualList = "api/small_change/get_virtual_list.html";
    // 创建虚拟币订单
    public static final String createVirtualOrder = "api/virtual_currency/create_order.html";
    // 获取直播协议
    public static final String liveAgreement = "api/live/get_live_agreement.html";
    // 累计收益信息
    public static final String liveIncome = "api/small_change/get_live_income.html";
    // 获取临时用户
    public static final String tempUser = "api/im/get_temp_user.html";
    // 获取支付方式列表
    public static final String paymentList = "api/payment/get_payment_list.html";
    // 更新直播信息
    public static final String updateLiveInfo = "api/live/update_live_info.html";
    // 发起在线支付
    public static final String paySubmitV2 = "api/payment/pay_submit_v2.html";
    // 查询支付状态
    public static final String payStatus = "api/payment/get_pay_status";
    // 提现账户
    public static final String withdrawalAccount = "api/withdrawal/get_withdrawal_account.html";
    // 创建实名认证订单
    public static final String createUserAuthOrder = "api/payment/create_user_auth_order.html";
    // 获取提现配置
    public static final String withdrawalConfig = "api/withdrawal/get_withdrawal_config.html";
    // 提交提现申请
    public static final String submitWithdrawal = "api/withdrawal/submit_withdrawal.html";
    // 发动态
    public static final String postSocialCircle = "api/social_circle/post_social_circle.html";
    // 删除帐号
    public static final String destroyAccount = "api/user/destory_account.html";
    // 更新认证结果
    public static final String updateAuthResultV196 = "api/v196.user_auth/update_auth_result.html";
    // 创建虚拟币充值订单
    public static final String createVirtualRechargeOrder = "api/orders_v2/create_virtual_recharge_order.html";
    // 获取播放地址
    public static final String playInfo = "api/live/get_play_info.html";
    // 获取ocr token
    public static final String ocrToken = "api/v196.user_auth/get_ocr_token.html";
    // 外部app相关
    public static final String outerAppScheme = "api/v161.platform/get_outer_app_scheme.html";
    // cps_token
    public static final String cpsToken = "api/v161.platform/get_cps_token.html";
    // 上报用户活跃
    public static final String submitUserActive = "api/common/submit_user_active.html";
    // 获取实名认证状态
    public static final String regAuthStatus = "api/user/get_reg_auth_status.html";
    // 实名信息验证
    public static final String idcardVerify = "api/user/idcard_verify.html";
    // 内容审核关键字
    public static final String filterKeywords = "api/common/get_filter_keywords.html";
    // 上报地理位置
    public static final String userReportLocation = "api/location/user_report_location";
    // 获取发布文章配置
    public static final String submitNewsConfig = "api/v181.news/get_submit_news_config.html";
    // 获取用户vip信息
    public static final String userVipInfo = "api/v180.adver/get_user_vip_info.html";
    // 创建认证订单
    public static final String createAdverOrder = "api/v180.adver/create_order.html";
    // 获取区块链总金额
    public static final String blockChainTotalMoney = "api/paymentv2/get_block_chain_total_money.html";
    // 删除看点收藏
    public static final String removeNewsFavorite = "api/v180.user_favorite/remove_news_favorite.html";
    // 聊天消息收藏
    public static final String imFavorite = "api/v180.user_favorite/im_favorite.html";
    // 删除外站收藏
    public static final String removeOuterFavorite = "api/v180.user_favorite/remove_outer_favorite.html";
    // 删除聊天消息收藏
    public static final String removeImFavorite = "api/v180.user_favorite/remove_im_favorite.html";
    // 取消管理员
    public static final String removeManager = "api/im/remove_manager.html";
    // 获取群管理员
    public static final String managers = "api/im/get_managers.html";
    // 看点红包信息
    public static final String redPayInfo = "api/v181.news/get_red_pay_info.html";
    // 发布文章
    public static final String submitNews = "api/v181.news/submit_news.html";
    // 获取视频广告红包信息
    public static final String adverRedpackageInfoVideo = "api/v180.video/get_adver_redpackage_info.html";
    // 用户看点文章列表
    public static final String userNewsList = "api/v180.user/get_user_news_list.html";
    // 获取文章广告红包信息
    public static final String adverRedpackageInfoNews = "api/v180.news/get_adver_redpackage_info.html";
    // 批量删除文章
    public static final String batchDeleteNews = "api/v180.user/batch_delete_news.html";
    // 从微信完善资料
    public static final String setInfoFromWechat = "api/user/set_info_from_wechat.html";
    // 打开视频广告红包
    public static final String openAdverRedpackageVideo = "api/v180.video/open_adver_redpackage.html";
    // 重新编辑审核未通过的文章
    public static final String resetAuditNews = "api/v180.user/reset_audit_news.html";
    // 认证相关协议
    public static final String adverAgreement = "mobile/user/adver_agreement.html";
    // 个人聊天消息收藏列表
    public static final String imTextFavoriteList = "api/v180.user_favorite/get_im_text_favorite_list.html";
    // 踢群成员
    public static final String deleteGroupUsers = "api/im/delete_group_users.html";
    // 设置看点，聊天消息收藏置顶
    public static final String setFavoriteTop = "api/v180.user_favorite/set_favorite_top.html";
    // 设置加密
    public static final String postSetJiami = "api/im/post_set_jiami.html";
    // 删除朋友圈数据
    public static final String delSocialCircle = "api/social_circle/del_social_circle.html";
    // 获取朋友圈全局列表
    public static final String globalSocialList = "api/v182.social_circle/get_global_list.html";
    // 点赞朋友圈
    public static final String agreeSocialCircle = "api/social_circle/post_agree_social_circle.html";
    // 评论朋友圈
    public static final String replySocialCircle = "api/social_circle/post_reply_social_circle.html";
    // 获取单个用户的朋友圈
    public static final String userSingleSocialList = "api/social_circle/get_user_single_list.html";
    // 好友朋友圈列表
    public static final String friendsList = "api/v182.social_circle/get_friends_list.html";
    // 获取朋友圈转发点赞评论的消息通知列表
    public static final String socialNoticeList = "api/social_circle/get_notice_list.html";
    // 获取未就绪的通知信息
    public static final String notReadyNoticeInfo = "api/social_circle/get_not_ready_notice_info.html";
    // 获取单条朋友圈
    public static final String socialCircleOne = "api/social_circle/get_social_circle_one.html";
    // 朋友圈功能是否开启
    public static final String disableSocialCircleState = "api/social_circle/get_disable_social_circle_state.html";
    // 聊天信息提醒设置：免打扰，清理功能设置
    public static final String imMutualConfig = "api/im/get_im_mutual_config.html";
    // 聊天信息增强设置
    public static final String enhanceConfig = "api/im/get_enhance_config.html";
    // 设置清理信息
    public static final String postClearMsg = "api/im/post_clear_msg.html";
    // 设置销毁信息
    public static final String postSetXiaohui = "api/im/post_set_xiaohui.html";
    // 接受清理信息
    public static final String receiveClearMsg = "api/im/receive_clear_msg.html";
    // 设置隐身
    public static final String postSetYinshen = "api/im/post_set_yinshen.html";
    // 获取设置(定时，自动，迷你)自动清理的通讯录列表
    public static final String imMyAsFriendsConfigList = "api/im/get_im_my_as_friends_config_list.html";
    // 附近店铺
    public static final String nearbyPlatform = "api/v182.platform/nearby_platform.html";
    // 日志
    public static final String adOpenUrl = "https://log.example/api/message/ad_open.html";
    // 上报错误日志
    public static final String postErrMsgUrl = "https://log.example/api/message/post_errmsg.html";
    /**
     * Absolute root of the log host, ending in "/" so a relative path can be appended directly.
     * adOpenUrl and postErrMsgUrl above spell out the same host inline rather than being built
     * from this constant, so moving the log host means editing all three strings.
     */
    public static final String logServerBaseUrl = "https://log.example/";
    // 获取OSS配置
    public static final String ossConfig = "api/o_s_s_config/get_oss_config.html";
    // 提交视频
    public static final String submitVideo = "api/o_s_s_config/submit_video.html";
    // 根据广告ID获取视频链接
    public static final String videoLinkByAdId = "api/common/get_video_link_by_ad_id.html";
    // 获取二维码状态
    public static final String qrcodeState = "api/user_money/get_qrcode_state.html";
    // 上传图片
    public static final String uploadImage = "api/im/upload_image.html";
    //  每日发朋友圈的限制
    public static final String userDayMaxLimit = "api/v182.social_circle/get_user_day_max_limit.html";
    // 验证码
    public static final String tcaptchaCode = "mobile/tcaptcha/app_tcaptcha_code.html";
    // 创建购物币红包
    public static final String createGouwubiRedEnvelope = "api/gouwubi_red_envelope/create_gouwubi_red_envelop.html";
    // 领取购物币单个红包
    public static final String openSingleGouwubiRedEnvelope = "api/gouwubi_red_envelope/open_single_red_envelope.html";
    // 获取购物币单个红包信息
    public static final String singleGouwubiRedEnvelopeDetail = "api/gouwubi_red_envelope/get_single_red_envelope_detail.html";
    // 购物币点击列表
    public static final String groupGouwubiRedEnvelopeClick = "api/gouwubi_red_envelope/get_group_red_envelope_click.html";
    // 获取群购物币红包信息
    public static final String groupGouwubiEnvelopeDetail = "api/gouwubi_red_envelope/get_group_envelope_detail.html";
    // 领取购物币群红包
    public static final String openGroupGouwubiRedEnvelope = "api/gouwubi_red_envelope/open_group_red_envelope.html";
    // 客户菜单列表
    public static final String customerMenu = "api/common/get_customer_menu.html";
    // 是否有新消息
    public static final String hasNewMsg = "api/message/get_has_new_msg.html";
    // 群二维码状态
    public static final String groupQrcodeState = "api/im/get_group_qrcode_state.html";
    // 获取服务器时间
    public static final String serverTime = "api/common/get_server_time.html";
    // 转账收款信息
    public static final String transitionUserInfo = "api/user_money/get_transition_user_info.html";
    // 创建转账收款二维码
    public static final String createQrcodeTransition = "api/user_money/create_qrcode_transition.html";
    // 群二维码信息
    public static final String groupQrcodeInfo = "api/im/get_group_qrcode_info.html";
    // 设置群二维码状态
    public static final String setGroupQrcodeState = "api/im/set_group_qrcode_state.html";
    // 上传群头像
    public static final String uploadGroupFace = "api/im/upload_group_face.html";
    // 加入聊天群组
    public static final String joinGroup = "api/im/join_group.html";
    // 设置欢迎语
    public static final String setWelcomeInfo = "api/im/set_welcome_info.html";
    // 获取欢迎语信息
    public static final String welcomeInfo = "api/im/get_welcome_info.html";
    // 登录配置
    public static final String loginConfig = "api/user/get_login_config.html";
    // 获取群聊扩展属性
    public static final String groupExtAttr = "api/im/get_group_ext_attr.html";
    // 删除群组
    public static final String deleteGroup = "api/im/delete_group.html";
    // 设置群聊扩展属性
    public static final String setGroupExtAttr = "api/im/set_group_ext_attr.html";
    // 全员禁言设置
    public static final String setChatDisableAllSendMsg = "api/im/set_chat_disable_all_send_msg.html";
    // 禁止某人发言
    public static final String setChatDisableSingleSendMsg = "api/im/set_chat_disable_single_send_msg.html";
    // 其他成员是否禁言
    public static final String otherUserDisableSendMsgState = "api/im/get_other_user_disable_send_msg_state.html";
    // 禁止发言列表
    public static final String disableSendMsgList = "api/im/get_disable_send_msg_list.html";
    // 取消禁言
    public static final String delUserDisableSendMsg = "api/im/del_user_disable_send_msg.html";
    // 用户是否被禁言
    public static final String userDisableSendMsgState = "api/im/get_user_disable_send_msg_state.html";
    // 提币钱包列表
    public static final String bcWallet = "api/v196.blockchain/bc_getuser_wallet.html";
    // 获取支付钱包列表
    public static final String payQianbaoList = "api/v196.blockchain_red_envelope/get_pay_qianbao_list.html";
    // 转账确认信息
    public static final String transitionUserInfoV196 = "api/v196.blockchain_transfer_accounts/get_transition_user_info.html";
    // 看点新闻列表
    public static final String newsListV197 = "api/v197.news/get_nws_list.html";
    // 创建转账收款二维码
    public static final String createQrcodeTransitionV196 = "api/v196.blockchain_transfer_accounts/create_qrcode_transition.html";
    // 获取二维码状态
    public static final String qrcodeStateV196 = "api/v196.blockchain_transfer_accounts/get_qrcode_state.html";
    // 获取用户加入平台授权
    public static final String userJoinPlatformAuthorization = "api/auth/get_user_join_platform_authorization.html";
    // 获取App系统设置
    public static final String appConfigsV190 = "api/v190.common/get_app_configs.html";
    // 视频列表
    public static final String videoListV197 = "api/v197.video/get_video_list.html";
    // 获取用户开播权限
    public static final String userOpenLiveAuthority = "api/v197.live/get_user_open_live_authority.html";
    // 获取对方直播聊天信息
    public static final String zbPkCustomerMsg = "api/v197.live/zb_pk_customer_msg.html";
    // 搜索正在直播用户
    public static final String searchLivingUser = "api/v197.live/search_living_user.html";
    // 设置状态
    public static final String setZbPkLiveState = "api/v197.live/set_zb_pk_live_state.html";
    // 获取pk信息
    public static final String zbPkInfo = "api/v197.live/get_zb_pk_info.html";
    // 邀请好友列表
    public static final String inviterList = "api/invite/get_inviter_list.html";
    // 校验支付密码是否正确
    public static final String checkOldPaymentPwd = "api/user/check_old_payment_pwd.html";
    // 邀请规则
    public static final String inviteRule = "api/invite/get_invite_rule.html";
    // 打开文章广告红包
    public static final String openAdverRedpackageNews = "api/v180.news/open_adver_redpackage.html";
    // 获取微信支付等订单信息，进行微信接口请求的支付
    public static final String paymentOrder = "api/paymentv2/pay_order.html";
    // 获取邀请广告列表
    public static final String inviteAdList = "api/invite/get_invite_ad_list.html";
    // 开通钱包
    public static final String bcOpenWallet = "api/v196.blockchain/bc_open_wallet.html";
    // 备份私钥
    public static final String bcBackupPrivateKey = "api/v196.blockchain/bc_backup_privatekey.html";
    // 充值列表
    public static final String paymentListV2 = "api/paymentv2/get_payment_list.html";
    // 获取钱包基本信息
    public static final String bcIssueInfo = "api/blockchain/bc_issueinfo.html";
    // 重置支付密码
    public static final String resetPaymentPassword = "api/user/reset_payment_password.html";
    // 获取钱包基本信息
    public static final String bcIssueInfoV196 = "api/v196.blockchain/bc_issueinfo.html";
    // 城市视频
    public static final String cityVideoList = "api/video/get_city_video_list.html";
    // 附近的人
    public static final String nearUser = "api/location/get_near_user";
    // 设置里面消息自动清理功能
    public static final String clearSendMsgList = "api/im/get_clear_send_msg_list.html";
    // 获取用户运动步数上报
    public static final String postUserSteps = "api/v190.common/post_user_steps.html";
    // 修改支付密码
    public static final String editPaymentPassword = "api/user/edit_payment_password.html";
    // 获取忘记支付密码获取手机验证码
    public static final String resetPaymentPwdPhoneCode = "api/phone_code/get_reset_payment_pwd_phone_code.html";
    // 检测忘记支付密码时输入的手机验证码是否正确
    public static final String checkForgetPaymentPwdPhoneCode = "api/user/check_forget_payment_pwd_phone_code.html";
    // 获取店铺列表
    public static final String platformListV161 = "api/v161.platform/get_platform_list.html";
    // 搜索店铺
    public static final String searchPlatform = "api/v182.platform/search_platform.html";
    // 获取邀请基础信息
    public static final String inviteBaseInfo = "api/invite/get_invite_base_info.html";
    // 手机注销验证码
    public static final String destroyPhoneCode = "api/phone_code/get_destory_phone_code.html";
    // 获取首页
    public static final String homeTemplate = "api/v197.common/get_home_template.html";
    // 设置私密
    public static final String postSetSimi = "api/im/post_set_simi.html";
    // 个人聊天消息收藏列表
    public static final String imFavoriteList = "api/v180.user_favorite/get_im_favorite_list.html";
    // 提币钱包列表
    public static final String bcWalletV196 = "api/v196.blockchain/bc_getuser_wallet.html";
    // 设置群管理员
    public static final String setManager = "api/im/set_manager.html";
    // 地图位置上报清除
    public static final String clearLocation = "api/location/user_clear_location";
    // 更新扩展信息
    public static final String updateExtensionInfo = "api/live/update_extension_info.html";


}
