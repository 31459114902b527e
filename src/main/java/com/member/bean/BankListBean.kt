package com.member.bean

/**
 * One withdrawal account of share/banklist (id, bank_account, bank_card, bank_openadd), the bean
 * the old account screen already parses it into.
 */
typealias BankListBean = com.bralevo.activity.RecomdSetActivity.FxBankInfo
