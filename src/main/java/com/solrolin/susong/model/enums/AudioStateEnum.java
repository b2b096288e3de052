/*
 * Lists the states of an audio recording interaction.
 */
package com.solrolin.susong.model.enums;

public enum  AudioStateEnum {
    NORMAL, RECORDING, WANT_TO_CANCEL, TOO_SHORT
}
