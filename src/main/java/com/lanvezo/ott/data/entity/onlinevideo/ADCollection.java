package com.lanvezo.ott.data.entity.onlinevideo;

import java.util.ArrayList;

/**
 * The ad entries of an ADResult page.
 */
public class ADCollection extends ArrayList<ADInfo> {
}
