package com.altefen.bean.nyenwezi;

/**
 * The wallet service settings. The dashboard keeps them but reads none of them yet.
 */
public class NyenweziSettings {
}
