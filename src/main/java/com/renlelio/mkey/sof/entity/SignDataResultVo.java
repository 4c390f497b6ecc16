package com.renlelio.mkey.sof.entity;

/**
 * 文件签名返回对象
 */
public class SignDataResultVo extends ResultVo {
}
