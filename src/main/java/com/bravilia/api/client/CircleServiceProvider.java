/*
 * Supplies a CircleService to callers that need one.
 */
package com.bravilia.api.client;

import com.bravilia.api.CircleService;

public interface CircleServiceProvider
{

    CircleService getCircleService();
}
