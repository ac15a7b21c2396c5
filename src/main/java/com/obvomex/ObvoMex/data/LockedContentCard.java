package com.obvomex.ObvoMex.data;

import java.io.Serializable;

/**
 * A package plan that opens locked content.
 */
public class LockedContentCard implements Serializable {

    String title;
    String product_id;
}
