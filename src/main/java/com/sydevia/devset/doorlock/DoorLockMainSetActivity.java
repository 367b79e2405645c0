package com.sydevia.devset.doorlock;

public class DoorLockMainSetActivity {
}
