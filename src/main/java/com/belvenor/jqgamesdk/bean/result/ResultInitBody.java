package com.belvenor.jqgamesdk.bean.result;

/**
 * Body of the init answer; the SDK reads only its head.
 */
public class ResultInitBody {
}
