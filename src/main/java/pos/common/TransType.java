package pos.common;

/**
 * No explicit codes, so anything relying on ordinal values shifts if constants are inserted,
 * removed or reordered.
 */
public enum TransType {
    //---------------------- 磁条卡交易 ---------------------------
    FUNC_BALANCE,//查询余额
    FUNC_SALE,//消费
    FUNC_PREAUTH,//预授权
    FUNC_AUTHSALE,
    FUNC_AUTHSALEOFF,
    FUNC_AUTHSETTLE,
    FUNC_ADDTO_PREAUTH,
    FUNC_REFUND,//退货

    FUNC_VOID_SALE,//撤销消费
    FUNC_VOID_AUTHSALE,//预授权完成请求撤销
    FUNC_VOID_AUTHSETTLE,//预授权完成通知撤销
    FUNC_VOID_PREAUTH,//预授权撤销
    FUNC_VOID_REFUND,//撤销退货

    FUNC_OFFLINE,//脱机结算
    FUNC_ADJUST,//消费调整

    FUNC_EP_LOAD,//电子现金充值（给卡充值）
    FUNC_EP_PURCHASE,//电子现金消费
    FUNC_CASH_EP_LOAD,//电子现金现金充值

    FUNC_NOT_BIND_EP_LOAD,//电子现金未绑定充值
    FUNC_INSTALMENT,// 分期
    FUNC_VOID_INSTALMENT,// 撤销分期
    FUNC_BONUS_IIS_SALE,// 发卡行积分消费
    FUNC_VOID_BONUS_IIS_SALE,// 撤销发卡行积分消费
    FUNC_BONUS_ALLIANCE,// 全民赢积分消费
    FUNC_VOID_BONUS_ALLIANCE,// 撤销全民赢积分消费
    FUNC_ALLIANCE_BALANCE,// 全民赢积分余额查询
    FUNC_ALLIANCE_REFUND,// 全民赢积分退货
    FUNC_INTEGRALSIGNIN,// 发送积分功能签到

    //---------------------- PBOC ---------------------------
    FUNC_QPBOC,//QPBOC
    FUNC_EC_PURCHASE,//电子钱包-消费
    FUNC_EC_LOAD,//电子钱包-卡外圈存（绑定）
    FUNC_EC_LOAD_CASH,//电子钱包-现金圈存
    FUNC_EC_NOT_BIND_OUT,//电子钱包-非绑定卡外圈存（转出）
    FUNC_EC_NOT_BIND_IN,//电子钱包-非绑定卡外圈存（转入）
    FUNC_EC_VOID_LOAD_CASH,//电子钱包-现金圈存 撤销
    FUNC_EC_REFUND,//电子钱包-退货
    FUNC_EC_BALANCE,//电子钱包-余额查询

    FUNC_APPOINTMENT_SALE,//预约消费
    FUNC_VOID_APPOINTMENT_SALE,//预约消费撤销

    //---------------------- Load ---------------------------
    FUNC_MAG_LOAD_CASH,//现金圈存加载
    FUNC_MAG_LOAD_ACCOUNT,//电子账户圈存加载

    //---------------------- Phone ---------------------------
    FUNC_PHONE_SALE,//电话消费
    FUNC_VOID_PHONE_SALE,//电话消费撤销
    FUNC_REFUND_PHONE_SALE,//电话消费退货
    FUNC_PHONE_PREAUTH,//电话预授权
    FUNC_VOID_PHONE_PREAUTH,//电话预授权撤销
    FUNC_PHONE_AUTHSALE,//电话预授权消费与预授权完成请求
    FUNC_PHONE_AUTHSALEOFF,//电话预授权完成通知脱机结算
    FUNC_VOID_PHONE_AUTHSALE,//电话预授权金额撤销
    FUNC_PHONE_BALANCE,//电话余额查询

    //----------------------Order----------------------------
    FUNC_ORDER_SALE,//订购消费
    FUNC_VOID_ORDER_SALE,//订购消费撤销
    FUNC_ORDER_PREAUTH,//订购预授权
    FUNC_VOID_ORDER_PREAUTH,//订购预授权撤销
    FUNC_ORDER_AUTHSALE,//订购预授权消费与预授权完成请求
    FUNC_VOID_ORDER_AUTHSALE,//订购预授权完成撤销
    FUNC_ORDER_AUTHSALEOFF,//订购预授权完成通知与脱机结算
    FUNC_ORDER_REFUND,//订购退货


    FUNC_EMV_SCRIPE,                /* 脚本通知        */


    FUNC_EMV_REFUND,                /* 电子现金退货    */
    FUNC_PBOC_LOG,                  /* 查询电子现金日志 */

    FUNC_LOAD_LOG,                  /* 查询圈存日志 */

    FUNC_REVERSAL,

    FUNC_TC,                        /* 交易证书 */


    FUNC_SETTLE,




    /**
     * Declared last, its ordinal equals the number of transaction kinds before it; keep it last to
     * preserve that count.
     */
    COUNTTRANSTYPECOUNT,                              /* 总交易笔数         */


}
