package com.zenrilix.bean

/**
 * need3/useraddress: an empty address_id means the user has no address yet. Same answer as the
 * old exchange zone reads.
 */
typealias UserAddressBean = com.fennetia.bean.UserAddressBean
