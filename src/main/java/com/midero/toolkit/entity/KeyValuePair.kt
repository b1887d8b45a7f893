package com.midero.toolkit.entity

import com.midero.toolkit.query.NameValue

/** a name and its value, as the request builders take them */
typealias KeyValuePair<K, V> = NameValue<K, V>
