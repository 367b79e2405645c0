package viewmodel;

import base.BaseViewModel;

/** The video call page's view model (the page keeps its call state itself). */
public class VideoCallViewModel extends BaseViewModel {
}
