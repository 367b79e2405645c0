package com.sydevia.widget;

public class SplitMenuPopup {
}
