/*
 * Holds one instructor's profile and contact details as non-null values, with data-class equality
 * and copy.
 */
package com.obvomex.ObvoMex.ecourse.model

data class Instructors(val id : Int,
                       val name : String,
                       val title : String,
                       val email : String,
                       val bio : String,
                       val image : String,
                       val phone : String)
