package com.syvatro.live.domain.live.sei;

/**
 * sei 工厂
 */

public class SeiFactory {
}
