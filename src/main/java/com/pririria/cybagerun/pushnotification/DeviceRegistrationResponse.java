package com.pririria.cybagerun.pushnotification;

import com.pririria.cybagerun.framework.model.BaseResponse;

import java.io.Serializable;

/**
 * Response received from server in response to device registration.
 */
public class DeviceRegistrationResponse extends BaseResponse implements Serializable {
}
