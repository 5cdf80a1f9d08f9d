/*
 * Holds the string event names used in the SDK's analytics reporting: short "a" codes for account,
 * payment and online-time milestones, "c" codes for in-game progress, and two numbered series for
 * spending and top-up statistics. StatisticsUtil logs literal names "a1" to "a12", and the first
 * ten match the "a" values here. Its logCpEvent method passes any token through unchanged as the
 * event name. Every value in the class is distinct, which keeps events apart once logged, so a new
 * constant needs an unused value.
 */
package com.zenvono.pay.utils;

public class CPEvent {

    /**
     * StatisticsUtil.logAccountStatus sends "a1" for login type 2 and "a2" for login type 1.
     */
    public static final String ADJUST_LOGINTOKEN = "a1";

    public static final String ADJUST_REGISTERTOKEN = "a2";

    /**
     * logPay sends "a3" for every successful payment; a user's first payment also sends "a8" just
     * before it.
     */
    public static final String ADJUST_PAYTOKEN = "a3";

    /**
     * logAccountRemoval sends "a4" only when the account is absent from the locally saved user
     * list.
     */
    public static final String ADJUST_REMOVALOGINTOKEN = "a4";

    public static final String ADJUST_FACEBOOKREGISTERTOKEN = "a5";//选择facebook登陆成功

    public static final String ADJUST_ONEKEYREGISTERTOKEN = "a6";

    public static final String ADJUST_ACCOUNTREGISTERTOKEN = "a7";//账号注册成功

    public static final String ADJUST_FIRSTPAYTOKEN = "a8";//账号首次付款成功

    public static final String ADJUST_STAYFIVEMINUTETOKEN = "a9";//在线时间达到5分钟

    /**
     * "a10" is the name logStayOneMinute sends; StatisticsUtil's "a11" and "a12" online-time
     * events have no constant here.
     */
    public static final String ADJUST_STAYFIFTEENMINUTETOKEN = "a10";//在线时间达到1分钟



    /**
     * The "c" codes are meant for StatisticsUtil.logCpEvent, which uses the token as the event
     * name for Firebase, Facebook and Adjust.
     */
    public static final String ADJUST_CPEVENT_BUY = "c1";         //   充值

    public static final String ADJUST_CPEVENT_TEACHING_GUIDANCE = "c2";      //  进入教学写引导

    public static final String ADJUST_CPEVENT_TEACHING_GUIDANCE_UPDATE = "c3";          //  教学性引导升级

    public static final String ADJUST_CPEVENT_TEACHING_GUIDANCE_FIGHT = "c4";        //  教学性引导战斗

    public static final String ADJUST_CPEVENT_MAIN_TASK1 = "c5";               // 完成主线任务1

    public static final String ADJUST_CPEVENT_MAIN_TASK4 = "c6";

    public static final String ADJUST_CPEVENT_MAIN_TASK15 = "c7";

    public static final String ADJUST_CPEVENT_LEVEL_UPDATE = "c8";            //	升级

    public static final String ADJUST_CPEVENT_GETROLE = "c9";   //	获取第一个 role

    public static final String ADJUST_CPEVENT_BUY_MONTH = "c10";    //  购买月卡

    public static final String ADJUST_CPEVENT_BUY_YEAR = "c11";     //购买年卡

    public static final String ADJUST_CPEVENT_ARRIVE_VIP5 = "c12";

    public static final String ADJUST_CPEVENT_FIRSTJOIN_GANG = "c13";       //	第一次加入公会

    public static final String ADJUST_CPEVENT_FIRST_MARRIAGE = "c14";

    public static final String ADJUST_CPEVENT_FIRST_CHATINSUIT = "c15";        //	第一次加入群聊

    public static final String ADJUST_CPEVENT_CREATE_ROLE = "c16";

    public static final String ADJUST_CPEVENT_CREATE_COMMISSION = "c17";


    /**
     * 消费统计
     * */
    public static final String ADJUST_CPEVET_MAI_LostPoit1 =  "LostPoit1";
    /**
     * Unlike the short codes above, these values repeat their series name and number, e.g.
     * "LostPoit3".
     */
    public static final String ADJUST_CPEVET_MAI_LostPoit2 = "LostPoit2";
    public static final String ADJUST_CPEVET_MAI_LostPoit3 = "LostPoit3";
    public static final String ADJUST_CPEVET_MAI_LostPoit4 = "LostPoit4";
    public static final String ADJUST_CPEVET_MAI_LostPoit5 = "LostPoit5";
    public static final String ADJUST_CPEVET_MAI_LostPoit6 = "LostPoit6";
    public static final String ADJUST_CPEVET_MAI_LostPoit7 =  "LostPoit7";
    public static final String ADJUST_CPEVET_MAI_LostPoit8 =  "LostPoit8";
    public static final String ADJUST_CPEVET_MAI_LostPoit9 =  "LostPoit9";
    public static final String ADJUST_CPEVET_MAI_LostPoit10 =  "LostPoit10";

    /**
     * 充值统计
     * */
    public static final String ADJUST_CPEVET_MAI_purchase1 = "purchase1";
    public static final String ADJUST_CPEVET_MAI_purchase2 = "purchase2";
    public static final String ADJUST_CPEVET_MAI_purchase3 = "purchase3";
    public static final String ADJUST_CPEVET_MAI_purchase4 =  "purchase4";
    public static final String ADJUST_CPEVET_MAI_purchase5 =  "purchase5";
    public static final String ADJUST_CPEVET_MAI_purchase6 =  "purchase6";
    public static final String ADJUST_CPEVET_MAI_purchase7 =  "purchase7";
    public static final String ADJUST_CPEVET_MAI_purchase8 =  "purchase8";



}
