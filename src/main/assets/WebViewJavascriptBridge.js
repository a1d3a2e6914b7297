// WebViewJavascriptBridge 页面端脚本：WVJBWebViewClient 在页面加载完成后注入
// 页面调用 callHandler/send 把消息放入队列，再导航到 wvjbscheme://__WVJB_QUEUE_MESSAGE__ 通知原生端；
// 原生端执行 _fetchQueue() 取走队列，应答通过 _handleMessageFromJava({responseId, responseData}) 送回。
(function () {
    if (window.WebViewJavascriptBridge) {
        return;
    }
    var CUSTOM_PROTOCOL_SCHEME = 'wvjbscheme';
    var QUEUE_HAS_MESSAGE = '__WVJB_QUEUE_MESSAGE__';

    var sendMessageQueue = [];
    var responseCallbacks = {};
    var uniqueId = 1;

    var messagingIframe = document.createElement('iframe');
    messagingIframe.style.display = 'none';
    document.documentElement.appendChild(messagingIframe);

    function send(data, responseCallback) {
        doSend({data: data}, responseCallback);
    }

    function callHandler(handlerName, data, responseCallback) {
        if (arguments.length == 2 && typeof data == 'function') {
            responseCallback = data;
            data = null;
        }
        doSend({handlerName: handlerName, data: data}, responseCallback);
    }

    function doSend(message, responseCallback) {
        if (responseCallback) {
            var callbackId = 'cb_' + (uniqueId++) + '_' + new Date().getTime();
            responseCallbacks[callbackId] = responseCallback;
            message.callbackId = callbackId;
        }
        sendMessageQueue.push(message);
        messagingIframe.src = CUSTOM_PROTOCOL_SCHEME + '://' + QUEUE_HAS_MESSAGE;
    }

    // 原生端取走队列：返回消息数组，原生端收到的是它的 JSON 文本
    function _fetchQueue() {
        var messages = sendMessageQueue;
        sendMessageQueue = [];
        return messages;
    }

    // 原生端的应答；同一回调可被多次应答（如网络变化通知），故不删除
    function _handleMessageFromJava(message) {
        var responseCallback = responseCallbacks[message.responseId];
        if (responseCallback) {
            responseCallback(message.responseData);
        }
    }

    window.WebViewJavascriptBridge = {
        send: send,
        callHandler: callHandler,
        _fetchQueue: _fetchQueue,
        _handleMessageFromJava: _handleMessageFromJava
    };

    var readyEvent = document.createEvent('Events');
    readyEvent.initEvent('WebViewJavascriptBridgeReady');
    readyEvent.bridge = window.WebViewJavascriptBridge;
    document.dispatchEvent(readyEvent);
})();
