/*
 * Lists three attachment kinds: IMAGE, VIDEO and DOC.
 */
package com.obvomex.ObvoMex.enums;

public enum AttachmentTypeEnum {
    IMAGE,
    VIDEO,
    DOC
}
