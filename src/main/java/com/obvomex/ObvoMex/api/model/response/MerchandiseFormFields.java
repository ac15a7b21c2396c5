package com.obvomex.ObvoMex.api.model.response;

/**
 * A field of a merchandise item's shout-out form ("form_custom_fields"); no screen here reads its details.
 */
public class MerchandiseFormFields {
}
