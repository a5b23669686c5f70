package com.fensaria.erkemember.model

/**
 * The member record saved under "extra_member": the same record as InfoMember.
 */
typealias InfoExtraMemberInfo = InfoMember
