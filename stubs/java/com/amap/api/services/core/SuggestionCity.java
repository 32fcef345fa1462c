// Stand-in for the AMap search SDK's suggested city (the stand-in never suggests one).
package com.amap.api.services.core;

public class SuggestionCity {
}
