package com.obvomex.ObvoMex.api.model.response.obvomex;

/**
 * The devices a card is shown on.
 */
public class DeviceBean {
}
