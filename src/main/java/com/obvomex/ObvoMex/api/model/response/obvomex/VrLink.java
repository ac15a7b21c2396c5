package com.obvomex.ObvoMex.api.model.response.obvomex;

/**
 * The VR link of a card.
 */
public class VrLink {
}
