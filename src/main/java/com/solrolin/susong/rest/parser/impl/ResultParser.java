/*
 * Passes the response data through unchanged, with no conversion.
 */
package com.solrolin.susong.rest.parser.impl;

import com.solrolin.susong.rest.parser.AbstractParser;

public class ResultParser extends AbstractParser<Object>{

    @Override
    public Object parseData(Object object) {
        return object;
    }
}
