/*
 * Mutable holder for the fields of one card; as a data class, equality and copy() cover all five
 * values.
 */
package com.obvomex.ObvoMex.donation.model

data class CardInfo(var cardNumber: String,
                    var nameOnCard: String,
                    var expirationDate: String,
                    var cvvNo: String,
                    var save: Boolean)
